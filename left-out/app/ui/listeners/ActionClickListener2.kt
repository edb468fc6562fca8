// From src/main/java/app/ui/listeners/ActionClickListener2.kt, ActionClickListener2(actionType, primary, secondary).onClick.
// else: InMobi native ad view click (com.inmobi.media.d8_2, D7_2).

import com.inmobi.media.D7_2
import com.inmobi.media.d8_2

            else -> {
                // InMobi ad view click
                d8_2.a(primary as d8_2, secondary as D7_2, v)
            }
