package com.ellebex.net.utils;

import android.util.Patterns;

/**
 * Input checks of the sign-up form. The password rule is the one the "passwordInstructions" text
 * states: at least 6 characters, with at least one letter and one digit.
 */
public class Validator {

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isSameValues(String value, String otherValue) {
		return value.equals(otherValue);
	}

	public static boolean isPasswordValid(String password) {
		return password.length() >= 6 && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
	}
}
