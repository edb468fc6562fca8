package app.battery.config;

import app.util.Config;

import app.util.PremiumLayoutBinding;

import app.view.Navigator;
import app.view.ViewCompat;

import app.listeners.BatteryAppStats;

import android.view.View;

import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

import kotlin.text.StringsKt;

import languages.Language;

import ordering.Comparisons;

import positions.PositionedItem;

import ranking.RankedItem;

/**
 * One ordering per kind. Each kind casts both arguments to its own type, so passing another type
 * throws ClassCastException.
 */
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
				return Comparisons.compareValues(StringsKt.N(name1, " ("), StringsKt.N(name2, " ("));
			}

			if (kind==1){
				View first = (View)o1;
				View second = (View)o2;
				// Read for its class initialisation only
				WeakHashMap viewMap = ViewCompat.viewMap;
				float firstZ = Navigator.getZ(first);
				float secondZ = Navigator.getZ(second);
				// Higher Z sorts first; equal Z values compare as equal.
				return (firstZ > secondZ) ? -1 : (firstZ < secondZ) ? 1 : 0;
			}

			if (kind==2) {
				Map.Entry entry = (Map.Entry) o1;
				Map.Entry alphabet = (Map.Entry) o2;
				// Kinds 2 and 3 behave the same: map entries in ascending order of their Integer
				// keys.
				return Comparisons.compareValues((Integer) entry.getKey(), (Integer) alphabet.getKey());  // ascending
			}


			if (kind==3) {
				Map.Entry entry = (Map.Entry) o1;
				Map.Entry alphabet = (Map.Entry) o2;
				return Comparisons.compareValues((Integer) entry.getKey(), (Integer) alphabet.getKey());  // ascending
			}

			if(kind==4){
				Config p1 = (Config) o1;
				Config p2 = (Config) o2;
				return Comparisons.compareValues(p1.order, p2.order);
			}

			if (kind==5){
				PremiumLayoutBinding a = (PremiumLayoutBinding) o1;
				PremiumLayoutBinding b = (PremiumLayoutBinding) o2;
				return Comparisons.compareValues(a.order, b.order);
			}

			if (kind==6) {
				BatteryAppStats a = (BatteryAppStats) o1;  // app1
				BatteryAppStats b = (BatteryAppStats) o2;  // app2
				return Comparisons.compareValues(b.screenTime, a.screenTime);  // descending
			}

			if(kind==7) {
				PositionedItem t1 = (PositionedItem) o1;
				PositionedItem t2 = (PositionedItem) o2;
				// Ascending by position. Kinds 8 and 9 likewise sort ascending, by the first array
				// element and by the top edge.
				return t1.position - t2.position;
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


				// Every kind not matched above orders RankedItem values by ascending rank.
				RankedItem first = (RankedItem) o1;
				RankedItem second = (RankedItem) o2;
				return first.rank - second.rank;

		}
}
