// Moved from src/main/java/app/settings/ui/ActionClickListener.kt, branch else (type > 4 or < 0):
// it reaches only AppLovin internals under obfuscated names (com.applovin.impl.u1_2.X,
// com.applovin.impl.sdk.k), which the served applovin-sdk does not expose.
import com.applovin.impl.sdk.k
import com.applovin.impl.u1_2

            else -> {

              // Every type value above 4, and any negative value, ends here; the clicked view is
              // passed on with the three values.
              u1_2.X(holder as u1_2,
                  target as Activity,
                  this.extra as k,
                  view)

            }
