package standin;

/** Part of {@link CloudStandIn}; to be written. */
public class HssStandIn {
    HssStandIn(CloudStandIn standIn) {
    }
}
