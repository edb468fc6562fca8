// ToggleListener.onCheckedChanged, when (kind) else branch (a Chip's checked change): needs Material's
// Chip internals (chip.j = the CheckableGroup's state, chip.i = the chip's own listener) and
// ChipGroup's CheckableGroup (check/uncheck/selectionRequired/notifyCheckedStateChanged), none public.
            else -> {

                val chip = target as Chip

                // The group is updated first, and notified only when check or uncheck reports a
                // change. Unchecking passes selectionRequired through to the group.
                chip.j?.let { state ->
                    val host = state as ChipHost
                    val coordinator = host.group as ChipGroupController

                    val shouldNotify =
                        if (isChecked)
                            coordinator.check(chip)
                        else
                            coordinator.uncheck(chip, coordinator.selectionRequired)

                    if (shouldNotify) {
                        coordinator.notifyCheckedStateChanged()
                    }
                }

                // The event is forwarded even when chip.j is null.
                chip.i?.onCheckedChanged(buttonView, isChecked)
            }
