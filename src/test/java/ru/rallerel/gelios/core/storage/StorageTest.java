/*
 * Checks Storage's Realm queries: orders split by role and status, users looked up by login, and
 * units by creator and transport type. Each test opens the storage and drops all data first, so
 * the rows it inserts are the only ones the queries see.
 */
package ru.rallerel.gelios.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.RealmResults;
import ru.rallerel.gelios.core.model.Order;
import ru.rallerel.gelios.core.model.Unit;
import ru.rallerel.gelios.core.model.User;
import ru.rallerel.gelios.core.model.unit.Info;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private Storage storage;

    @Before
    public void open() {
        storage = new Storage(RuntimeEnvironment.getApplication());
        storage.open();
        storage.drop();
    }

    @After
    public void close() {
        storage.close();
    }

    private static Order order(long id, int status, long createTime) {
        Order o = new Order();
        o.setId(id);
        o.setStatus(status);
        o.setCreateTime(createTime);
        return o;
    }

    private static List<Long> ids(RealmResults<Order> orders) {
        List<Long> ids = new ArrayList<>();
        for (Order o : orders) {
            ids.add(o.getId());
        }
        return ids;
    }

    @Test
    public void ordersAreSplitByRoleAndStatusNewestFirst() {
        // For the customer, statuses 0, 1, 3 and 5 count as active and 4 as history, each newest
        // createTime first: 6(60), 4(40), 2(30), 1(10), 7(5), then 5(50), 3(20). The performer
        // sees status 0 as new and 1, 3 and 5 as active.
        storage.copyOrUpdateOrders(Arrays.asList(order(1, 0, 10), order(2, 1, 30), order(3, 4, 20),
                order(4, 3, 40), order(5, 4, 50), order(6, 0, 60), order(7, 5, 5)));
        assertEquals(Arrays.asList(6L, 4L, 2L, 1L, 7L), ids(storage.getActiveOrdersForCustomer()));
        assertEquals(Arrays.asList(5L, 3L), ids(storage.getHistoryOrdersForCustomer()));
        assertEquals(Arrays.asList(6L, 1L), ids(storage.getNewOrdersForPerformer()));
        assertEquals(Arrays.asList(4L, 2L, 7L), ids(storage.getActiveOrdersForPerformer()));
        assertEquals(Arrays.asList(5L, 3L), ids(storage.getHistoryOrdersForPerformer()));
    }

    @Test
    public void usersAreFoundByLoginAndUnitsByCreatorAndTransportType() {
        User ann = new User();
        ann.setId(1);
        ann.setLogin("ann");
        User anna = new User();
        anna.setId(2);
        anna.setLogin("anna");
        // anna goes in first, so getUserByLogin returning id 1 shows an exact match;
        // getUsersByLogin also returns anna, so it is not limited to exact matches.
        storage.copyOrUpdateUsers(Arrays.asList(anna, ann));
        assertEquals(1, storage.getUserByLogin("ann").getId());
        assertEquals(2, storage.getUsersByLogin("ann").size());
        assertNull(storage.getUserByLogin("bob"));

        List<Unit> units = new ArrayList<>();
        // Units 10 to 13 are named truck 3 down to truck 0; units 10, 11 and 12 belong to creator
        // 1, and their types alternate 0, 1, 0, 1.
        for (int i = 0; i < 4; i++) {
            Unit u = new Unit();
            u.setId(10 + i);
            u.setName("truck " + (3 - i));
            u.setCreatorId(i < 3 ? 1 : 2);
            Info info = new Info();
            info.setType(i % 2);
            u.setInfo(info);
            units.add(u);
        }
        storage.copyOrUpdateUnits(units);
        RealmResults<Unit> own = storage.getAllUnitsByCreatorId(1);
        assertEquals(3, own.size());
        // Creator 1's units sorted by name start with "truck 1", which is unit 12; of them only
        // unit 11 has type 1, since unit 13 belongs to creator 2.
        assertEquals("truck 1", own.get(0).getName());
        RealmResults<Unit> ownOfType = storage.getUnitsByCreatorIdAndTransportType(1, 1);
        assertEquals(1, ownOfType.size());
        assertEquals(11, ownOfType.get(0).getId());
    }
}
