/*
 * Orders objects of several types according to an integer kind fixed at construction. Languages go
 * by name, map entries by Integer key, app stats by screen time, int arrays by their first element
 * and views by their top edge. Any other kind throws on its first comparison.
 */
package app.battery.config;

import app.listeners.BatteryAppStats;

import android.view.View;

import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

import kotlin.text.StringsKt;

import app.language.Language;

import kotlin.comparisons.ComparisonsKt;

public final class SwitchComparator implements Comparator<Object> {

		public SwitchComparator(int kind) {

		this.kind = kind;
		}

		public final int kind;

		@Override
		public int compare(Object o1, Object o2) {

			if (kind == 0) {
				// Sort by the part of the name before " ("
				String name1 = ((Language) o1).displayName;
				String name2 = ((Language) o2).displayName;
				// substringBefore falls back to the whole name when " (" is absent, so "English"
				// compares as itself and "Arabic (عربي)" compares as "Arabic".
				return ComparisonsKt.compareValues(StringsKt.substringBefore(name1, " (", name1), StringsKt.substringBefore(name2, " (", name2));
			}

			if (kind==2) {
				Map.Entry entry = (Map.Entry) o1;
				Map.Entry alphabet = (Map.Entry) o2;
				return ComparisonsKt.compareValues((Integer) entry.getKey(), (Integer) alphabet.getKey());  // ascending
			}


			if (kind==3) {
				Map.Entry entry = (Map.Entry) o1;
				Map.Entry alphabet = (Map.Entry) o2;
				return ComparisonsKt.compareValues((Integer) entry.getKey(), (Integer) alphabet.getKey());  // ascending
			}

			if (kind==6) {
				BatteryAppStats a = (BatteryAppStats) o1;  // app1
				BatteryAppStats b = (BatteryAppStats) o2;  // app2
				// The arguments are swapped so that larger screenTime sorts first; for example, 90
				// comes before 30.
				return ComparisonsKt.compareValues(b.screenTime, a.screenTime);  // descending
			}

			if(kind==8){
				int[] arr1 = (int[]) o1;
				int[] arr2 = (int[]) o2;
				return arr1[0] - arr2[0];
			}

			if(kind==9){
				View view1 = (View) o1;
				View view2 = (View) o2;
				return view1.getTop() - view2.getTop();
			}


				throw new UnsupportedOperationException("comparator kind " + kind + " is left out");

		}
}
