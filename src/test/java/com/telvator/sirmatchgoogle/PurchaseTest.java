/*
 * Drives the game's in-app purchase path through MainActivity's static calls under Robolectric.
 * Game starts the activity, idle() runs pending work, and received() collects each call the game
 * gets as a string. Prices reach the game only after the store goes online, and only once per run.
 * Each purchase ends in one purchaseResult call carrying two flags and a lot name. Whether the
 * store charges is switched with setPaying on the shared bfgPurchase instance.
 */
package com.telvator.sirmatchgoogle;

import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgpurchase.bfgPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
    /**
     * Idles after going online so that the price answers have arrived; callers then clear
     * received() and see only what their own steps cause. Returns the activity for tests that feed
     * it activity results.
     */
    private static MainActivity online() throws Exception
    {
        MainActivity game = Game.start().get();
        MainActivity.setOnline();
        Game.idle();
        return game;
    }

    @Test
    public void pricesReachTheGameOnceForTheLotsTheStoreLists() throws Exception
    {
        Game.start();
        // Asking for prices while the store is offline sends the game nothing, not even
        // productInformationReady().
        MainActivity.loadPrices();
        Game.idle();
        assertEquals(Collections.emptyList(), Game.received());

        MainActivity.setOnline();
        Game.idle();
        // Six of the 22 lots from getSkuList get a price, each exactly once, followed by a single
        // productInformationReady().
        assertEquals(Arrays.asList("addLotInfo(coins2tier, $1.99)", "addLotInfo(coins5tier, $4.99)",
                "addLotInfo(coins10tier, $9.99)", "addLotInfo(starterpack, $2.99)", "addLotInfo(1life, $0.99)",
                "addLotInfo(speedy, $3.99)", "productInformationReady()"), Game.received());

        Game.received().clear();
        // Going offline, coming back online and asking again sends nothing new, so prices reach
        // the game once per run.
        MainActivity.setOffline();
        MainActivity.setOnline();
        MainActivity.loadPrices();
        Game.idle();
        assertEquals(Collections.emptyList(), Game.received());
    }

    @Test
    public void anUnpaidPurchaseFails() throws Exception
    {
        online();
        Game.received().clear();

        // setPaying(true) was never called, so the store does not charge: the second flag is set
        // and the lot name is empty.
        MainActivity.startPurchase("coins5tier");
        Game.idle();

        assertEquals(Arrays.asList("purchaseResult(false, true, )"), Game.received());
    }

    @Test
    public void aPaidPurchaseSucceedsAndIsLogged() throws Exception
    {
        online();
        Game.received().clear();
        bfgPurchase.sharedInstance().setPaying(true);

        // The package-prefixed id is accepted, and the result names the short lot. The 4.99 USD
        // logged to AppEventsLogger matches coins5tier's $4.99 price above.
        MainActivity.startPurchase("com.telvator.sirmatchgoogle.coins5tier");
        Game.idle();

        assertEquals(Arrays.asList("purchaseResult(true, false, coins5tier)"), Game.received());
        assertTrue(Game.log("AppEventsLogger").contains("logPurchase 4.99 USD"));
    }

    @Test
    public void anOwnedLotIsRestoredWhenTheStoreAnswers() throws Exception
    {
        MainActivity game = online();
        bfgPurchase.sharedInstance().setPaying(true);
        MainActivity.startPurchase("1life");
        Game.idle();
        // Clearing after the purchase's own result means the single expected call below comes from
        // the activity result alone.
        Game.received().clear();

        // Request code 1001, result code 0 and no data are enough for the owned 1life to be
        // reported again as a successful purchase.
        game.onActivityResult(1001, 0, null);
        Game.idle();

        assertEquals(Arrays.asList("purchaseResult(true, false, 1life)"), Game.received());
    }

    @Test
    public void aPurchaseThatCannotStartOrAPlacementRequestReachesTheGame() throws Exception
    {
        online();
        Game.received().clear();
        // coins20tier is not among the priced lots, so the purchase cannot start: both flags are
        // false and the lot name is kept.
        MainActivity.startPurchase("coins20tier");
        Game.idle();
        assertEquals(Arrays.asList("purchaseResult(false, false, coins20tier)"), Game.received());

        Game.received().clear();
        bfgPurchase.sharedInstance().setPaying(true);
        Hashtable<String, Object> request = new Hashtable<String, Object>();
        request.put("purchaseProductID", "speedy");
        // A placement's purchase request arrives as this notification, with the lot under
        // purchaseProductID, and ends like startPurchase does.
        NSNotificationCenter.defaultCenter().postNotification("BFG_NOTIFICATION_PLACEMENT_CONTENT_START_PURCHASE", request);
        Game.idle();
        assertEquals(Arrays.asList("purchaseResult(true, false, speedy)"), Game.received());
    }

    @Test
    public void theLotListHasTheTwentyTwoLotsInTheControllersOrder() throws Exception
    {
        Game.start();
        // The lot list needs only a started game, not an online store.
        String[] lots = MainActivity.getSkuList();

        assertEquals(22, lots.length);
        assertEquals("coins2tier", lots[0]);
        assertEquals("starterpackph", lots[13]);
        assertEquals("speedyph", lots[21]);
        assertTrue(Arrays.asList(lots).contains("5thlife"));
    }
}
