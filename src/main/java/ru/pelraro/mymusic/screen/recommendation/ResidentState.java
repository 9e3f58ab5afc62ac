/*
 * Which recommendation list the fragment shows; ordinal 0, NonResident, is the restore default.
 */
package ru.pelraro.mymusic.screen.recommendation;

enum ResidentState {
	NonResident,
	Resident,
	FailResident
}
