// Stand-in for the User Messaging Platform's FormError. The stand-in consent service never fails,
// so none is ever made.
package h3;

public class FormError {
    private FormError() {
    }
}
