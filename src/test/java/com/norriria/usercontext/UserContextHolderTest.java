/*
 * Checks UserContextHolder's per-thread stack of user contexts. setUserContext replaces the stack
 * with one entry, push and pop work on the top, setUserContextStack installs a list whose last
 * entry is the top, and the top is read as a copy. getCurrentUserContext skips a top entry with
 * user id "integration" when the entry below has the same tenant. On an empty stack the getters
 * and pop throw UserContextStackEmptyException, and clear empties the stack after every test.
 */
package com.norriria.usercontext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norriria.authentication.AuthenticatorUtils;
import com.norriria.common.spring.SpringContextBridge;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class UserContextHolderTest {

    /**
     * Tokens are derived from the user id, so "bob" gets "access-bob" and "offline-bob".
     */
    static UserContextImpl user(String tenantId, String userId) {
        UserContextImpl userContext = new UserContextImpl(tenantId, userId, "access-" + userId);
        userContext.setOfflineToken("offline-" + userId);
        return userContext;
    }

    @AfterEach
    void clear() {
        UserContextHolder.removeUserContext();
    }

    @Test
    void contextsArePushedPoppedAndReadAsCopies() {
        UserContextImpl alice = user("acme", "alice");
        alice.setRoles(Set.of("administrator"));
        TenantInfo tenantInfo = new TenantInfo();
        tenantInfo.setDomain("acme.example");
        alice.setTenantInfo(tenantInfo);
        UserContextHolder.setUserContext(alice);
        UserContext current = UserContextHolder.getCurrentUserContext();
        assertEquals("offline-alice", current.getOfflineToken());
        // The "administrator" role makes isAdminUser true.
        assertTrue(current.isAdminUser());
        assertEquals("acme.example", current.getTenantInfo().getDomain());

        UserContextHolder.pushUserContext(user("beta", "bob"));
        assertEquals("bob", UserContextHolder.getTopUserContext().getUserId());
        // The top is the pushed bob, while getActualUserContext gives alice, the bottom entry
        // here.
        assertEquals("alice", UserContextHolder.getActualUserContext().getUserId());
        // The stack lists the bottom entry first.
        assertEquals(List.of("alice", "bob"), UserContextHolder.getUserContextStack().stream().map(UserContext::getUserId).toList());
        UserContextHolder.getTopUserContext().setAccessToken("changed");
        // Setting a token on the returned context leaves the stored one unchanged, so reads return
        // copies.
        assertEquals("access-bob", UserContextHolder.getTopUserContext().getAccessToken());

        UserContextHolder.popUserContext();
        assertEquals("alice", UserContextHolder.getTopUserContext().getUserId());
        UserContextHolder.setUserContextStack(List.of(user("a", "1"), user("a", "2")));
        // The last list entry, user "2", becomes the top.
        assertEquals("2", UserContextHolder.getTopUserContext().getUserId());
        UserContextHolder.setUserContext(user("c", "carol"));
        // setUserContext discards the whole stack, leaving only carol.
        assertEquals(1, UserContextHolder.getUserContextStack().size());
    }

    @Test
    void currentContextSkipsTheIntegrationUserOfTheTopTenant() {
        // Starts SpringContextBridge and AuthenticatorUtils for the integration-user check in
        // getCurrentUserContext.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(SpringContextBridge.class, AuthenticatorUtils.class)) {
            UserContextHolder.setUserContextStack(List.of(user("acme", "alice"), user("beta", "bob"), user("beta", "integration")));
            // The top "integration" entry shares tenant "beta" with bob below it, so bob is
            // returned.
            assertEquals("bob", UserContextHolder.getCurrentUserContext().getUserId());
            UserContextHolder.setUserContextStack(List.of(user("acme", "alice"), user("beta", "integration")));
            // The entry below is in tenant "acme", not "beta", so the integration user itself is
            // returned.
            assertEquals("integration", UserContextHolder.getCurrentUserContext().getUserId());
        }
    }

    @Test
    void anEmptyStackThrowsThisPackagesException() {
        assertTrue(UserContextHolder.isUserContextEmpty());
        assertTrue(UserContextHolder.getUserContextStack().isEmpty());
        assertThrows(UserContextStackEmptyException.class, UserContextHolder::getCurrentUserContext);
        assertThrows(UserContextStackEmptyException.class, UserContextHolder::getTopUserContext);
        assertThrows(UserContextStackEmptyException.class, UserContextHolder::getActualUserContext);
        // pop on an empty stack throws as well, rather than doing nothing.
        assertThrows(UserContextStackEmptyException.class, UserContextHolder::popUserContext);
    }
}
