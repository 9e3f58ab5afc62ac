package ru.pelraro.mymusic.screen.auth;

/**
 * Old-client name of the MRIM_DISABLED dialog: showDialog shows MrimDisabledDialog, which offers
 * the page where the password for the login can be changed.
 */
public class ChangePasswordDialogFragment extends MrimDisabledDialog {
}
