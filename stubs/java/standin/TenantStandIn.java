package standin;

/** Part of {@link CloudStandIn}; to be written. */
public class TenantStandIn {
    TenantStandIn(CloudStandIn standIn) {
    }
}
