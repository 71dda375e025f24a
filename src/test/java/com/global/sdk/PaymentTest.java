package com.global.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.PlayStore;
import com.braintreepayments.api.PayPal;
import com.galrerix.tw.host.Host;
import com.galrerix.tw.sdk.manager.FileUserInfoManager;
import com.galrerix.tw.sdk.util.PayInfoOrder;
import com.global.sdk.landui.LandPayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import sdkserver.GarveVioActions;
import sdkserver.PayActions;
import sdkserver.SdkServer;
import sdkserver.Store;
import tw.com.mycard.paymentsdk.MyCardSDK;

/** MainActivity's payments: doPay with its pay types, the purchase list, dropped orders. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @After
    public void unpaid() {
        PlayStore.reset();
        MyCardSDK.setPaid(false);
        PayPal.setPaid(false);
        PayActions.register();
    }

    private static Store.Order lastOrder() {
        List<Store.Order> orders = Store.get().ordersOf(FileUserInfoManager.getInstance().getLastUser().getUid());
        return orders.get(orders.size() - 1);
    }

    @Test
    public void unpaidGooglePurchaseEndsIn201WithTheDefaultProduct() {
        Host host = AccountTest.loggedInAsGuest();
        host.type("game_order", "");
        host.tap("game_pay");
        host.tap("paytype_google");

        assertTrue(host.received(201));
        Store.Order order = lastOrder();
        assertEquals("1001-60元寶", order.itemName);
        assertFalse(order.paid());
    }

    @Test
    public void paidGooglePurchaseIsReportedConsumedAndSends200() throws Exception {
        PlayStore.setPaid(true);
        Host host = AccountTest.loggedInAsGuest();
        host.type("game_order", "300元寶");
        host.type("game_price", "4.99");
        host.tap("game_pay");
        host.tap("paytype_google");

        JSONObject result = new JSONObject((String) host.objOf(200));
        assertEquals("300元寶", result.getString("productName"));
        Store.Order order = lastOrder();
        assertTrue(order.paid());
        assertFalse(PlayStore.isOwned(order.productId));
        assertTrue(PayInfoOrder.doGetNotifyFailed().isEmpty());
    }

    @Test
    public void paidMyCardPurchaseIsConfirmedByTheServer() {
        MyCardSDK.setPaid(true);
        Host host = AccountTest.loggedInAsGuest();
        host.tap("game_pay");
        host.tap("paytype_mycard");

        assertTrue(host.received(200));
        assertTrue(lastOrder().paid());
    }

    @Test
    public void droppedOrderIsFoundAndReSentByOrderRepair() {
        PlayStore.setPaid(true);
        Host host = AccountTest.loggedInAsGuest();
        host.tap("game_orderDropNoOrderId");
        host.tap("paytype_google");
        Store.Order order = lastOrder();
        assertFalse(host.received(200));
        assertFalse(order.paid());
        assertEquals(1, PayInfoOrder.doGetNotifyFailed().size());

        host.tap("game_orderRepair");
        host.tapText(PayInfoOrder.doGetNotifyFailed().get(0).getPurchaseId());
        host.tap("gm_order_repair_dialog_tvbtn_ok");

        assertTrue(order.paid());
        assertTrue(host.received(200));
        assertTrue(PayInfoOrder.doGetNotifyFailed().isEmpty());
    }

    @Test
    public void landscapePayScreenOffersTheServersPayTypesAndUnpaidGoogleEndsIn201() {
        Host host = GameServiceTest.turnedToLandscape();
        host.tap("game_pay");
        assertEquals(LandPayActivity.class, host.current().getClass());
        assertEquals(2, ((android.widget.AdapterView<?>) host.find("gm_pay_gv")).getCount());

        host.item("gm_pay_gv", 0);
        assertTrue(host.received(201));
        assertFalse(lastOrder().paid());
    }

    @Test
    public void aSingleWebPayTypeOrdersUnderItsOwnChannel() {
        Host host = AccountTest.loggedInAsGuest();
        for (String type : new String[]{"codapay", "esgpay", "molpay"}) {
            com.global.sdk.base.Config.getInstance().setmPayment(type);
            host.tap("game_pay");
            assertEquals(type, lastOrder().paymentCode);
            assertTrue(host.describe().contains("payment_code=" + type));
            host.back();
        }
    }

    /** PayPal as the only pay type: a refused client token, or a refused nonce of an approved payment, ends in 202. */
    @Test
    public void payPalPurchaseTheServerRefusesEndsIn202() {
        PayPal.setPaid(true);
        Host host = AccountTest.loggedInAsGuest();
        com.global.sdk.base.Config.getInstance().setmPayment("paypal");
        SdkServer.register("paypal.token", req -> SdkServer.failure("refused"));
        host.tap("game_pay");
        assertEquals(1, host.callbacks().stream().filter("202 pay failed"::equals).count());

        PayActions.register();
        SdkServer.register("paypal.notify", req -> SdkServer.failure("refused"));
        host.back();
        host.tap("game_pay");
        assertEquals(2, host.callbacks().stream().filter("202 pay failed"::equals).count());
        assertFalse(host.received(200));
        assertFalse(lastOrder().paid());
    }

    /** A qoo purchase signs in through the AppMart app and opens its payment page. */
    private static Host qooPaymentPage() {
        Host host = AccountTest.loggedInAsGuest();
        com.global.sdk.base.Config.getInstance().setQoo(true);
        host.tap("game_pay");
        assertTrue(host.describe().contains("web: http://127.0.0.1:18701/garvevio/payment/client"));
        return host;
    }

    @Test
    public void unpaidQooPurchaseFailsWith202OnPayAndCancelsWith201() {
        Host host = qooPaymentPage();
        String purchase = GarveVioActions.latestPurchaseId();
        host.link("Pay");
        assertTrue(host.received(202));
        assertEquals(GarveVioActions.STATUS_UNPAID, GarveVioActions.purchaseStatus(purchase));

        host.tap("game_pay");
        host.link("Cancel");
        assertTrue(host.received(201));
        assertFalse(host.received(200));
    }

    @Test
    public void paidQooPurchaseSends200AndIsConsumed() throws Exception {
        Host host = qooPaymentPage();
        String purchase = GarveVioActions.latestPurchaseId();
        GarveVioActions.markPaid(purchase);
        host.link("Pay");

        assertEquals("1001-60元寶", new JSONObject((String) host.objOf(200)).getString("productName"));
        assertEquals(GarveVioActions.STATUS_CONSUMED, GarveVioActions.purchaseStatus(purchase));
    }

    @Test
    public void purchaseListComesFromTheServer() {
        Host host = AccountTest.loggedInAsGuest();
        host.tap("game_get_pay_list");
        assertTrue(host.latestToast(), host.latestToast().contains("\"employID\":\"1001\""));
    }
}
