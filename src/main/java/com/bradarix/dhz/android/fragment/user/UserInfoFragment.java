/*
 * Declares an empty class with no fields or methods.
 */
package com.bradarix.dhz.android.fragment.user;

public class UserInfoFragment {
}
