package standin;

/** Part of {@link CloudStandIn}; to be written. */
public class RepositoryStandIn {
    RepositoryStandIn(CloudStandIn standIn) {
    }
}
