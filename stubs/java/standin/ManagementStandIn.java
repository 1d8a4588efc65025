package standin;

/** Part of {@link CloudStandIn}; to be written. */
public class ManagementStandIn {
    ManagementStandIn(CloudStandIn standIn) {
    }
}
