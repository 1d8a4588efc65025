package standin;

/** Part of {@link CloudStandIn}; to be written. */
public class SignInStandIn {
    SignInStandIn(CloudStandIn standIn) {
    }
}
