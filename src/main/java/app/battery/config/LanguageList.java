/*
 * Caches ConfigSupplier kind 1's sorted language list in a Lazy, building it on the first
 * getLanguages() call.
 */
package app.battery.config;

import java.util.List;

import app.language.Language;

import kotlin.Lazy;
import kotlin.LazyKt;

 public abstract class LanguageList {



	 public static final Lazy lazyLanguages =LazyKt.lazy(new ConfigSupplier(1));



	 public static List<Language> getLanguages(){
		 return  (List<Language>) lazyLanguages.getValue() ;
	 }

 }
