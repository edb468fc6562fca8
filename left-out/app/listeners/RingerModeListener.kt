// RingerModeListener.onItemSelected, branch else (any kind but 0..2): reaches only AppCompat's
// obfuscated ListPopupWindow/Spinner internals (o.A0_2 and its field c).
            else -> {
                // -1 is AdapterView.INVALID_POSITION, so the list selection is un-hidden only for
                // a real selection.
                if (position != -1) {
                    val holder = target as A0_2
                    holder.c?.setListSelectionHidden(false)
                }
            }