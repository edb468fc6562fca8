// Left out of app/battery/config/SwitchComparator.java (first commit): comparator branches of this merged
// class that read library internals under obfuscated names (imports app.util.Config, app.util.PremiumLayoutBinding,
// app.view.Navigator, app.view.ViewCompat, positions.PositionedItem, ranking.RankedItem).

// kind 1 [androidx.core ViewCompat.getZ via app.view.ViewCompat/Navigator]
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


// kinds 4, 5 [.order of app.util.Config / app.util.PremiumLayoutBinding, library internals]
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


// kind 7 [positions.PositionedItem.position]
			if(kind==7) {
				PositionedItem t1 = (PositionedItem) o1;
				PositionedItem t2 = (PositionedItem) o2;
				// Ascending by position. Kinds 8 and 9 likewise sort ascending, by the first array
				// element and by the top edge.
				return t1.position - t2.position;
			}



// else branch [ranking.RankedItem.rank]
				// Every kind not matched above orders RankedItem values by ascending rank.
				RankedItem first = (RankedItem) o1;
				RankedItem second = (RankedItem) o2;
				return first.rank - second.rank;
