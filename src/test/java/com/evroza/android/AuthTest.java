package com.evroza.android;

import com.evroza.android.models.PublicInfo;
import com.evroza.android.singletons.AuthSingleton;
import com.evroza.android.singletons.V1ApiSingleton;
import com.evroza.android.utils.UserController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AuthTest extends BackendTest {

    @Test
    public void signInWithTheSentCodeStoresTheCredentials() {
        String phone = signIn();
        UserController user = UserController.getInstance();
        assertEquals(phone, user.getPhone());
        assertEquals(backend.lastOtp(phone), user.getOtp());
        assertTrue(user.isUserLoggedIn());
        assertFalse(user.getUserId_2().isEmpty());
        assertFalse(user.isVendor());
        assertTrue(user.isPhoneOtpSaved());
    }

    @Test
    public void aWrongCodeComesBackAsTheBackendsError() {
        String phone = newPhone();
        new Outcome().run(listener -> AuthSingleton.get().requestOtp(phone, listener));
        String wrong = String.format("%05d", (Integer.parseInt(backend.lastOtp(phone)) + 1) % 100000);

        Outcome outcome = new Outcome().run(listener -> AuthSingleton.get().signIn(phone, wrong, listener));

        assertFalse(outcome.succeeded);
        assertNotEquals(0, outcome.error.getStatusCode());
        assertFalse(outcome.error.getMessage().isEmpty());
        assertFalse(UserController.getInstance().isUserLoggedIn());
    }

    @Test
    public void publicInfoCarriesTheContactInfo() {
        PublicInfo[] info = new PublicInfo[1];
        V1ApiSingleton.get().getPublicInfo(new com.evroza.android.interfaces.ObjectListener<PublicInfo>() {
            @Override
            public void onAvailable(PublicInfo object) {
                info[0] = object;
            }

            @Override
            public void onError(com.evroza.android.models.ErrorResponse error) {
                throw new AssertionError(error.getMessage());
            }
        });
        await(() -> info[0] != null);
        assertFalse(info[0].getContactInfo().getEmail().isEmpty());
    }
}
