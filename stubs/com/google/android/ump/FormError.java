// Stand-in for the User Messaging Platform's FormError. The stand-in consent service never fails,
// so none is ever made.
package com.google.android.ump;

public class FormError {
    private FormError() {
    }
}
