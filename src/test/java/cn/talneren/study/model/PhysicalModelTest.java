/*
 * Tests PhysicalModel on its own: stamina rows are saved for two users, one of them twice, and
 * reading back returns the latest counts of the user saved in SharedPrefUtil.
 */
package cn.talneren.study.model;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.talneren.study.Screens;
import cn.talneren.study.bean.User;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.model.user.PhysicalModel;
import cn.talneren.study.util.SharedPrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The local copy of the stamina counts: one row per user, its counts replaced on each sync. */
@RunWith(RobolectricTestRunner.class)
public class PhysicalModelTest {

    @Test
    public void syncStoresThenReplacesTheLoggedInUsersCounts() {
        Screens.install();
        PhysicalModel model = new PhysicalModel();
        // Before any sync, with no user saved, there is no row to return.
        assertNull(model.getUserPhysical());

        Gson gson = new Gson();
        model.saveOrUpdatePhysical(gson.fromJson("{\"user_id\":\"u1\",\"countGive\":3,\"countBuy\":2}", UserPhysical.class));
        model.saveOrUpdatePhysical(gson.fromJson("{\"user_id\":\"u2\",\"countGive\":9,\"countBuy\":9}", UserPhysical.class));
        // Saving u1 again replaces its counts (3, 2) with (1, 5) and leaves u2's row as it was.
        model.saveOrUpdatePhysical(gson.fromJson("{\"user_id\":\"u1\",\"countGive\":1,\"countBuy\":5}", UserPhysical.class));

        User user = new User();
        user.setId("u1");
        user.setAccess_token("t-1");
        // getUserPhysical picks the row of the user saved here, so u1's latest counts come back,
        // not u2's.
        SharedPrefUtil.saveUserInfo(user);
        UserPhysical stored = model.getUserPhysical();
        assertEquals(1, stored.getCountGive());
        assertEquals(5, stored.getCountBuy());
    }
}
