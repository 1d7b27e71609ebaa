package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's result of a sign-up (see FirebaseAuth).
 */
public interface AuthResult {
}
