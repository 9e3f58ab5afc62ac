/*
 * Reformats phone-number text as the user types, using the AsYouTypeFormatter for a region code.
 * After each edit it feeds every digit back into the formatter, replaces the whole text and puts
 * the cursor back beside the same digit. An edit that removes or inserts separator characters sets
 * deleting, which turns formatting off until the field is cleared. The formatting flag stops the
 * watcher's own text replacement from triggering another round of formatting.
 */
package ru.pelraro.mymusic.utils;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class PhoneNumberWatcher
    implements TextWatcher
{

    private boolean deleting;
    private boolean formatting;
    private AsYouTypeFormatter formatter;

    public PhoneNumberWatcher()
    {
        // Uses the country of the default locale as the region.
        this(Locale.getDefault().getCountry());
    }

    public PhoneNumberWatcher(String s)
    {
        formatting = false;
        if(s == null)
        {
            // A null region is rejected.
            throw new IllegalArgumentException();
        } else
        {
            formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(s);
            return;
        }
    }

    private String formatDigit(char c, boolean flag)
    {
        if(flag)
            return formatter.inputDigitAndRememberPosition(c);
        else
            return formatter.inputDigit(c);
    }

    /**
     * Clears the formatter and feeds in every non-separator character, returning the last
     * formatted string, or null if there were no digits.
     */
    private String formatInput(CharSequence charsequence, int i)
    {
        // Index of the character just before the cursor; its formatted position is remembered
        int cursorIndex = i - 1;
        String s = null;
        formatter.clear();
        int j = charsequence.length();
        boolean flag1 = false;
        char c = '\0';
        // Each digit is fed one step late, which lets the digit at or just before the cursor be
        // marked to remember its position; for "1234" with the cursor at 2, the digit '2' is the
        // one remembered.
        for(int k = 0; k < j; k++)
        {
            char c1 = charsequence.charAt(k);
            if(PhoneNumberUtils.isNonSeparator(c1))
            {
                if(c != 0)
                {
                    s = formatDigit(c, flag1);
                    flag1 = false;
                }
                c = c1;
            }
            // Once the loop passes the cursor, the next digit fed in is the one whose formatted
            // position is remembered.
            if(k == cursorIndex)
                flag1 = true;
        }
        // The digit still held back is fed in last.
        if(c != 0)
            s = formatDigit(c, flag1);
        return s;
    }

    // Returns true if the given range contains a separator character
    private boolean hasDigits(CharSequence charsequence, int i, int j)
    {
        // Checks the count characters that start at index i.
        for(int k = i; k < i + j; k++)
        {
            if(!PhoneNumberUtils.isNonSeparator(charsequence.charAt(k)))
                return true;
        }
        return false;
    }

    private void resetFormatter()
    {
        // Sets deleting so that afterTextChanged leaves the text as it is until the field is
        // empty.
        deleting = true;
        formatter.clear();
    }

    @Override
    public synchronized void afterTextChanged(Editable editable)
    {
        // Deleting mode ends only when the text becomes empty.
        if(deleting)
        {
            int i = editable.length();
            boolean flag = false;
            if(i != 0)
                flag = true;
            deleting = flag;
        } else
        if(!formatting)
        {
            int j = Selection.getSelectionEnd(editable);
            String s = formatInput(editable, j);
            if(s != null)
            {
                // Reads the cursor position from the formatted output before the text is replaced.
                j = formatter.getRememberedPosition();
                // Set during replace so that the callbacks this replace triggers do not reformat
                // the text again.
                formatting = true;
                editable.replace(0, editable.length(), s, 0, s.length());
                // The cursor is moved only when the editable now holds exactly the formatted
                // string.
                if(s.equals(editable.toString()))
                    Selection.setSelection(editable, j);
                formatting = false;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // If the removed characters include a separator, formatting stops.
        if(!formatting && !deleting && j > 0 && hasDigits(charsequence, i, j))
            resetFormatter();
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // If the inserted characters include a separator, formatting stops.
        if(!formatting && !deleting && k > 0 && hasDigits(charsequence, i, k))
            resetFormatter();
    }
}
