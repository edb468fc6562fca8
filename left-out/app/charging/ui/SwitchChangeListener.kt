// SwitchChangeListener.onCheckedChanged, branch 1 (charging-animation overlay switch), first line
// of the "no overlay access" path: dispatchBusy is written nowhere else and read nowhere, and no
// declaration of it exists in the tree.
                        dispatchBusy = true
