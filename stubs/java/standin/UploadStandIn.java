package standin;

/** Part of {@link CloudStandIn}; to be written. */
public class UploadStandIn {
    UploadStandIn(CloudStandIn standIn) {
    }
}
