// DialogDismissListener.onDismiss, branch else (any kind but 0 and 1): reaches only the Vungle
// SDK's obfuscated presenter internals (com.vungle.ads.internal.presenter.f_2.b), not served here.
            else -> {
                com.vungle.ads.internal.presenter.f_2.b(
                    target as com.vungle.ads.internal.presenter.f_2,
                    p
                )
            }