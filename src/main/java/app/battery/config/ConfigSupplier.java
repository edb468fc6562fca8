/*
 * Produces one of several values on demand, chosen by an integer kind fixed at construction. Kind
 * 0 builds a letter-to-code-point map, and kind 1 builds a language list sorted with
 * SwitchComparator kind 0, which LanguageList wraps in a Lazy. Kind 6 returns a reflective method
 * handle, and kinds 9, 18, 19 and 22 log an event, read the clock, close an activity or return the
 * shared ad manager. Most other handled kinds just return Unit, and any kind without a case
 * throws.
 */
package app.battery.config;


import app.settings.SettingsAlertHelper;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;


import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAnimationActivity;
import com.obbetor.devicetemperaturemonitor.service.animation_service.ChargingAnimationService;

import ads.NativeAdManager;



import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

import app.language.Language;



public final class ConfigSupplier implements Function0<Object> {

		public ConfigSupplier(int kind) {
		this.kind = kind;
		}

		/**
		 * Set once in the constructor and read on every invoke(). Values outside the handled set
		 * reach the default branch and throw UnsupportedOperationException.
		 */
		public final int kind;

		/**
		 * Kinds 0 and 1 build a new map or list on every call, so a caller that needs one shared
		 * instance must cache the result, as a Lazy does.
		 */
		@Override
		public Object invoke() {
					// Kind 22 returns here, before the switch.






			if(kind==22)return NativeAdManager.INSTANCE;





		switch (kind){
			case 0:

				// Maps 'A' through 'Z' to code points that rise by one per letter; for example 'A'
				// gives 0x1F1E6 and 'C' gives 0x1F1E8.
				Map<Character, Integer> lite = MapsKt.mapOf(
						TuplesKt.to('A', 0x1F1E6),
						TuplesKt.to('B', 0x1F1E7),
						TuplesKt.to('C', 0x1F1E8),
						TuplesKt.to('D', 0x1F1E9),
						TuplesKt.to('E', 0x1F1EA),
						TuplesKt.to('F', 0x1F1EB),
						TuplesKt.to('G', 0x1F1EC),
						TuplesKt.to('H', 0x1F1ED),
						TuplesKt.to('I', 0x1F1EE),
						TuplesKt.to('J', 0x1F1EF),
						TuplesKt.to('K', 0x1F1F0),
						TuplesKt.to('L', 0x1F1F1),
						TuplesKt.to('M', 0x1F1F2),
						TuplesKt.to('N', 0x1F1F3),
						TuplesKt.to('O', 0x1F1F4),
						TuplesKt.to('P', 0x1F1F5),
						TuplesKt.to('Q', 0x1F1F6),
						TuplesKt.to('R', 0x1F1F7),
						TuplesKt.to('S', 0x1F1F8),
						TuplesKt.to('T', 0x1F1F9),
						TuplesKt.to('U', 0x1F1FA),
						TuplesKt.to('V', 0x1F1FB),
						TuplesKt.to('W', 0x1F1FC),
						TuplesKt.to('X', 0x1F1FD),
						TuplesKt.to('Y', 0x1F1FE),
						TuplesKt.to('Z', 0x1F1FF)
				);
				return lite;

				case 1:

					// The order in this listing does not matter, because SwitchComparator kind 0
					// sorts by the name before " (". So "Arabic (عربي)" compares as "Arabic" and
					// ends up first.
					List<Language> languageList = CollectionsKt.sortedWith(CollectionsKt.listOf(
						new Language("sa", "Arabic (عربي)", "ar", CountryFlags.toFlagEmoji("sa")),
						new Language("gb", "English", "en", CountryFlags.toFlagEmoji("gb")),
						new Language("ru", "Russian  (Русский)", "ru", CountryFlags.toFlagEmoji("ru")),
						new Language("bd", "Bengali (বাংলা)", "bn", CountryFlags.toFlagEmoji("bd")),
						new Language("in", "Hindi  (हिंदी)", "hi", CountryFlags.toFlagEmoji("in")),
						new Language("ua", "Ukrainian (українська)", "uk", CountryFlags.toFlagEmoji("ua")),
						new Language("vn", "Vietnamese (Tiếng Việt)", "vi", CountryFlags.toFlagEmoji("vn")),
						new Language("kp", "Korean (한국인)", "ko", CountryFlags.toFlagEmoji("kr")),
						new Language("jp", "Japanese (日本)", "ja", CountryFlags.toFlagEmoji("jp")),
						new Language("cn", "Chinese (中国人)", "zh", CountryFlags.toFlagEmoji("cn")),
						new Language("sv", "Swedish (svenska)", "sv", CountryFlags.toFlagEmoji("se")),
						new Language("pl", "Polish (Polski)", "pl", CountryFlags.toFlagEmoji("pl")),
						new Language("fr", "French (Français)", "fr", CountryFlags.toFlagEmoji("fr")),
						new Language("it", "Italian (Italiano)", "it", CountryFlags.toFlagEmoji("it")),
						new Language("ir", "Persian (فارسی)", "fa", CountryFlags.toFlagEmoji("ir")),
						new Language("tr", "Turkish (Türkçe)", "tr", CountryFlags.toFlagEmoji("tr")),
						new Language("th", "Thai (แบบไทย)", "th", CountryFlags.toFlagEmoji("th")),
						new Language("pt", "Portuguese (Português)", "pt", CountryFlags.toFlagEmoji("pt")),
						new Language("es", "Spanish (Español)", "es", CountryFlags.toFlagEmoji("es")),
						new Language("de", "German (Deutsch)", "de", CountryFlags.toFlagEmoji("de")),
						new Language("nl", "Dutch (Nederlands)", "nl", CountryFlags.toFlagEmoji("nl")),
						new Language("pk", "Urdu (اردو)", "ur", CountryFlags.toFlagEmoji("pk")),
						new Language("in", "Tamil (தமிழ்)", "ta", CountryFlags.toFlagEmoji("in"))
					), new SwitchComparator(0));

					return languageList;

				case 2:
					return true;

				case 3:
					return Unit.INSTANCE;


				case 4:
					return Unit.INSTANCE;

				case 5:
					return Unit.INSTANCE;

				case 6:
				try {
					Method m;
					// getThreadSession is looked up by name on SQLiteDatabase itself and made
					// accessible. If the method is absent on the running platform or access is
					// refused, the Throwable is swallowed and null is returned, so callers must
					// check for null.
					m = SQLiteDatabase.class.getDeclaredMethod("getThreadSession");
					m.setAccessible(true);
					return m;
				} catch (Throwable t) {
					return null;
				}

				case 8:
					return Unit.INSTANCE;

				case 9:
					// Records the click event through SettingsAlertHelper; the Unit result only
					// signals completion.
					SettingsAlertHelper.logEvent("optimized_power_brightness_click");
					return Unit.INSTANCE;

				case 10:
					return Unit.INSTANCE;

				case 11:
					return Unit.INSTANCE;

				case 12:
					return Unit.INSTANCE;

				case 13:
					return Unit.INSTANCE;

				case 14:
					return Unit.INSTANCE;

				case 15:
					return Unit.INSTANCE;

				case 16:
					return Unit.INSTANCE;

				case 17:
					return Unit.INSTANCE;

				case 18:
					// Wall-clock milliseconds, boxed as a Long and read anew on each call.
					return System.currentTimeMillis();

				case 19:
					int enableOpen;
					enableOpen=ChargingAnimationService.NOTIFICATION_ID;
					Activity activity;
					// Finishes the animation activity only when one is reported active; with none,
					// nothing happens and Unit is still returned.
					activity = BatteryAnimationActivity.Companion.getActiveInstance();
					if (activity != null) {
						activity.finish();
					}
					return Unit.INSTANCE;

				default:
					throw new UnsupportedOperationException("config kind " + kind + " is left out");

		}
		}
}
