/*
 * Builds an array indexed by Gender ordinal that holds 1 for MALE and 2 for FEMALE; every other
 * ordinal stays 0, and a NoSuchFieldError for either constant leaves its slot at 0.
 */
package ru.pelraro.mymusic.service.stats;

import ru.pelraro.mymusic.api.model.Gender;

// Maps Gender ordinals to switch case numbers
class GenderSwitchMap {
	static final int[] $SwitchMap$ru$mail$mymusic$api$model$Gender;

	static {
		$SwitchMap$ru$mail$mymusic$api$model$Gender =
			new int[Gender.values().length];
		try {
			$SwitchMap$ru$mail$mymusic$api$model$Gender[
				Gender.MALE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$SwitchMap$ru$mail$mymusic$api$model$Gender[
				Gender.FEMALE.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
