// Left out of app/battery/config/ConfigSupplier.java (first commit): branches of this merged Function0 that
// return library internals under obfuscated names.

// lines 60-75, kinds 20, 21, 23, 24, 25: instances of library internals under obfuscated names (common.SharedConfig, common.SharedSettings, common.SharedSession, common.SharedState, androidx.lifecycle.a0_2)
					if(kind==24)return SharedConfig.INSTANCE;
						if(kind==25)return new a0_2();
			if(kind==23)return SharedSettings.INSTANCE;
						if(kind==21)return SharedSession.INSTANCE;
						if(kind==20)return SharedState.INSTANCE;

// lines 169-196, kind 7: SQLite beginTransaction lookup through database.SQLiteCompat (androidx.sqlite internals)
				case 7:

					try
					{
						// Looks up beginTransaction with its four parameters on the return type of
						// the lazily held thread session method. A null method falls through to
						// the final return null; any failure also gives null.
						Method method = (Method) ((LazyValue) SQLiteCompat.threadSessionMethod).getValue();
						if (method != null) {
							Class<?> cls = method.getReturnType();
							return cls != null? cls.getDeclaredMethod(
								"beginTransaction",
								int.class,
								SQLiteTransactionListener.class,
								int.class,
								CancellationSignal.class
							): null;
						}
					}
					catch (Throwable t)
					{
						return null;
					}
				break;





// lines 243-248, default: view model factory through app.db.shared.ViewModelFactoryBuilder, factory.CreationFunction, viewmodel.AppViewModel (androidx.lifecycle viewmodel internals)
				default:
					// The factory holds a single initializer, for AppViewModel.
					ViewModelFactoryBuilder builder = new ViewModelFactoryBuilder(2);
					CreationFunction creation = new CreationFunction(27);
					builder.addInitializer(Reflection.getOrCreateKotlinClass(AppViewModel.class), creation);
					return builder.build();

// after the switch (kind 7 only):
		// Reached only by kind 7 when the thread session method is null.
		return null;
