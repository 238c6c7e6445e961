/*
 * Checks that two storages persist across new instances. Guide keys that are appended and saved
 * are read back by a fresh TopGuideStorage. OrderStorage hands out a default config when nothing
 * is stored, and changes made to it and saved are read back. GlobalContext is initialised first
 * because the storages are built after it.
 */
package com.didi.soda.customer.foundation.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.storage.model.OrderConfig;
import com.didi.soda.customer.foundation.storage.model.TopGuideConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomerStorageTest {

    @Before
    public void setUp() {
        GlobalContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void guideKeysAppendedAndStoredAreReadBackByTheNextRun() {
        TopGuideStorage storage = new TopGuideStorage();
        // Nothing is stored yet, so getData is null, and appendGuideKey is given that null to
        // start a new config.
        assertNull(storage.getData());

        TopGuideConfig config = TopGuideStorage.appendGuideKey("k1", storage.getData());
        storage.setData(TopGuideStorage.appendGuideKey("k2", config));

        // The keys are joined with a comma in the order they were appended, and a new instance
        // reads what setData saved.
        assertEquals("k1,k2", new TopGuideStorage().getData().guideKeys);
    }

    @Test
    public void orderStorageMakesAndKeepsADefaultWhenNothingIsStored() {
        OrderConfig first = new OrderStorage().getData();
        // Unlike the guide storage, an empty OrderStorage returns a non-null default whose id list
        // can be added to at once.
        assertNotNull(first);
        first.orderIdList.add("o1");
        new OrderStorage().setData(first);

        assertEquals("o1", new OrderStorage().getData().orderIdList.get(0));
    }
}
