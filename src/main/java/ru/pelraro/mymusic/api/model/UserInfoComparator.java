/*
 * Comparator for sorting UserInfo objects; compare forwards to the public compareUsers so the same
 * ordering can also be called directly.
 */
package ru.pelraro.mymusic.api.model;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.Comparator;

public class UserInfoComparator implements Comparator<UserInfo> {

    @Override
    public int compare(UserInfo lhs, UserInfo rhs) {
        return compareUsers(lhs, rhs);
    }

    // Users whose section char is '*' come first, the rest by name
    public int compareUsers(UserInfo userA, UserInfo userB) {
        int result;
        boolean lhsIsStar = userA.getSectionChar() == '*';
        boolean rhsIsStar = userB.getSectionChar() == '*';
        // The names are compared only when both users fall on the same side of the star test,
        // using AndroidUtils.compareIgnoreCase; a star user against a plain user gives -1 whatever
        // the names.
        if (lhsIsStar == rhsIsStar) {
            result = AndroidUtils.compareIgnoreCase(userA.name, userB.name);
        } else {
            result = lhsIsStar ? -1 : 1;
        }
        return result;
    }
}
