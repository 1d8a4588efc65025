/*
 * Runs RepositoryManagementClient against a CloudStandIn, in a Spring context where the operator
 * is signed in. Before each test, a user of tenant "acme" signs in through BaseAuthenticator and
 * its context goes into UserContextHolder, which the client reads on each call; the context is
 * removed afterwards. One test uploads artifacts, views one, lists them with a filter, sort and
 * page size, downloads one through the returned URL and describes one by key. The other covers a
 * duplicate upload, a lookup in the wrong repository and a call with no user context.
 */
package com.norriria.repositoryManagement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norriria.authentication.SignInContext;
import com.norriria.authentication.BaseAuthenticator;
import com.norriria.authentication.UserContextParamsBuilder;
import com.norriria.http.client.api.PerfectoHttpResponseException;
import com.norriria.query.Order;
import com.norriria.query.QueryFilter;
import com.norriria.query.Sort;
import com.norriria.repositoryManagement.datastructure.ArtifactDetails;
import com.norriria.repositoryManagement.datastructure.ArtifactPublicDetails;
import com.norriria.repositoryManagement.datastructure.ArtifactType;
import com.norriria.repositoryManagement.datastructure.FolderType;
import com.norriria.repositoryManagement.datastructure.KeyDetails;
import com.norriria.repositoryManagement.datastructure.RepositoryType;
import com.norriria.repositoryManagement.datastructure.StateType;
import com.norriria.repositoryManagement.datastructure.UserMetadata;
import com.norriria.repositoryManagement.model.ArtifactDownloadRequest;
import com.norriria.repositoryManagement.model.ArtifactUploadRequest;
import com.norriria.repositoryManagement.model.ArtifactViewRequest;
import com.norriria.repositoryManagement.model.ListArtifactsPublicResponse;
import com.norriria.repositoryManagement.model.ListArtifactsQuery;
import com.norriria.usercontext.UserContextHolder;
import com.norriria.usercontext.UserContextStackEmptyException;

import jakarta.ws.rs.core.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import standin.CloudStandIn;

class RepositoryManagementClientTest {
    /**
     * Shared by all tests: set once in start, then in stop the context closes before standIn
     * stops.
     */
    private static CloudStandIn standIn;
    private static AnnotationConfigApplicationContext context;
    private static RepositoryManagementClient client;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        standIn = CloudStandIn.start(dir);
        context = SignInContext.operator(standIn, RepositoryManagementClient.class);
        client = context.getBean(RepositoryManagementClient.class);
    }

    @AfterAll
    static void stop() {
        context.close();
        standIn.stop();
    }

    /** The user the repository is used for signs in; its tenant picks the repository. */
    @BeforeEach
    void signIn() {
        // Each test registers jdoe in tenant "acme", and the returned offline token is used to
        // sign in.
        String offlineToken = standIn.signIn.addUser("acme", "jdoe", "Jane", "Doe", "reporting", "uploader");
        // createUserContext builds jdoe's context from the tenant and offline token, and
        // setUserContext replaces whatever stack the thread held.
        UserContextHolder.setUserContext(context.getBean(BaseAuthenticator.class).createUserContext(new UserContextParamsBuilder("acme").withOfflineToken(offlineToken).build()));
    }

    @AfterEach
    void signOut() {
        UserContextHolder.removeUserContext();
    }

    /**
     * Builds a private-folder upload request. The file name is the text after the last "/", so
     * "apps/My App.apk" gives "My App.apk"; an id with no "/" keeps its whole name, because
     * lastIndexOf gives -1 and substring starts at 0.
     */
    private static ArtifactUploadRequest upload(String artifactId, ArtifactType type, String... tags) {
        UserMetadata metadata = new UserMetadata();
        metadata.setTags(List.of(tags));
        return new ArtifactUploadRequest().withKeyDetails(new KeyDetails().withArtifactId(artifactId)).withArtifactType(type)
                .withFolderType(FolderType.PRIVATE).withFileName(artifactId.substring(artifactId.lastIndexOf('/') + 1)).withUserMetadata(metadata);
    }

    @Test
    void uploadsViewsListsDownloadsAndDescribesArtifacts() throws Exception {
        byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
        // Three uploads: two Android artifacts and one iOS artifact, of 9, 3 and 5 bytes.
        client.uploadArtifact(upload("apps/My App.apk", ArtifactType.ANDROID, "nightly"), new ByteArrayInputStream(apk));
        client.uploadArtifact(upload("apps/Other App.apk", ArtifactType.ANDROID, "release"), new ByteArrayInputStream(new byte[3]));
        client.uploadArtifact(upload("apps/My App.ipa", ArtifactType.IOS, "nightly"), new ByteArrayInputStream(new byte[5]));

        ArtifactDetails viewed = client.viewArtifact(new ArtifactViewRequest().withKeyDetails(new KeyDetails().withArtifactId("apps/My App.apk")).withFolderType(FolderType.PRIVATE)).getArtifactDetails();
        // The first version is "v0", the owner is the signed-in jdoe, the size is the 9 uploaded
        // bytes, and the state is already PROCESSED.
        assertEquals(List.of("apps/My App.apk", "v0", "My App.apk", "jdoe", StateType.PROCESSED, (long) apk.length), List.of(viewed.getKeyDetails().getArtifactId(),
                viewed.getKeyDetails().getVersion(), viewed.getFileMetadata().getFileName(), viewed.getUserDetails().getUsername(), viewed.getArtifactState().getStateType(), viewed.getFileMetadata().getSize()));

        // Both Android ids contain "app" and the iOS artifact is excluded by type. Sorted
        // descending by id, "apps/Other App.apk" comes before "apps/My App.apk", and a page size
        // of 1 keeps only that one.
        ListArtifactsQuery query = new ListArtifactsQuery().withArtifactType(ArtifactType.ANDROID);
        query.setFilter(new QueryFilter());
        query.getFilter().setFreeTextFilter("app");
        query.setSort(new Sort("artifactId", Order.DESCEND));
        query.setPageSize(1);
        ListArtifactsPublicResponse page = client.listArtifacts(query);
        assertEquals(List.of("apps/Other App.apk"), page.getArtifactsDetails().stream().map(a -> a.getKeyDetails().getArtifactId()).collect(Collectors.toList()));
        // Partial content is true because one more match lies past the page.
        assertTrue(page.getPartialContent());

        ArtifactDownloadRequest download = new ArtifactDownloadRequest();
        download.setKeyDetails(new KeyDetails().withArtifactId("apps/My App.apk"));
        download.setFolderType(FolderType.PRIVATE);
        String downloadUrl = client.downloadArtifact(download).getDownloadUrl();
        // The download URL is fetched by a JDK HttpClient with no headers added, and it returns
        // exactly the bytes uploaded.
        assertArrayEquals(apk, HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(downloadUrl)).build(), HttpResponse.BodyHandlers.ofByteArray()).body());

        // artifactInfo takes a "FOLDER:artifactId" key, here the private iOS artifact of 5 bytes.
        ArtifactPublicDetails info = client.artifactInfo("PRIVATE:apps/My App.ipa").getArtifactDetails();
        assertEquals(List.of(ArtifactType.IOS, 5L, "jdoe"), List.of(info.getArtifactPublicMetadata().getArtifactType(), info.getArtifactPublicMetadata().getSize(), info.getUsername()));
    }

    @Test
    void requestsFailBeforeSendingOrWithTheServiceStatus() throws Exception {
        // a refused registration never reads the stream
        client.uploadArtifact(upload("scripts/run.js", ArtifactType.SCRIPT), new ByteArrayInputStream(new byte[1]));
        InputStream unread = new ByteArrayInputStream(new byte[1]);
        // Uploading the same id to the same folder again is answered with CONFLICT, carried as the
        // exception's response status.
        PerfectoHttpResponseException conflict = assertThrows(PerfectoHttpResponseException.class, () -> client.uploadArtifact(upload("scripts/run.js", ArtifactType.SCRIPT), unread));
        assertEquals(Response.Status.CONFLICT, conflict.getResponseStatus());
        assertEquals(1, unread.available());

        // uploaded without a repository type, so into MEDIA, not SCRIPTS
        ArtifactViewRequest inScripts = new ArtifactViewRequest().withKeyDetails(new KeyDetails().withArtifactId("scripts/run.js")).withFolderType(FolderType.PRIVATE);
        inScripts.setRepositoryType(RepositoryType.SCRIPTS);
        // viewArtifact reports the 404 as an exception instead of returning an empty result.
        PerfectoHttpResponseException notFound = assertThrows(PerfectoHttpResponseException.class, () -> client.viewArtifact(inScripts));
        assertEquals(Response.Status.NOT_FOUND, notFound.getResponseStatus());

        // The holder is emptied inside the test; the later signOut call then finds an empty stack,
        // which removeUserContext accepts without throwing.
        UserContextHolder.removeUserContext();
        // With no user context, the client fails with the holder's empty-stack exception.
        assertThrows(UserContextStackEmptyException.class, () -> client.artifactInfo("PRIVATE:scripts/run.js"));
    }
}
