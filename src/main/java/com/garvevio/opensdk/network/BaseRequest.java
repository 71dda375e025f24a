/*
 * Base for SDK API calls. send runs a request through the shared HttpTransport installed with
 * setClient, retries failures with growing delays on ThreadPools2's scheduled executor, then hands
 * the last response to the subclass's parseResponse. setClient must be called before any send, or
 * getClient throws. Subclasses also supply execute2, which decides the thread send starts on. A
 * static pool of named threads is built here too, sized from the CPU count.
 */
package com.garvevio.opensdk.network;

import android.os.Build;

import com.garvevio.opensdk.ThreadPools2;
import com.garvevio.opensdk.common.GarveVioCallback;
import com.garvevio.opensdk.common.model.Code;
import com.garvevio.opensdk.util.Logger;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseRequest<Response> {
    private static final String TAG = BaseRequest.class.getSimpleName();

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "BossGaRequest.NETWORK_EXECUTOR-thread-" + threadCount.getAndIncrement());
        }
    };

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * For example, 4 processors give 9 core threads and a maximum of 17.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final int MAX_POOL_SIZE = CPU_COUNT * 4 + 1;

    /**
     * Threads above the core size are only added once the 128-slot queue is full. With all max
     * threads busy and the queue full, the executor's default policy rejects further tasks.
     */
    static final ExecutorService NETWORK_EXECUTOR = newExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(128), THREAD_FACTORY);

    /**
     * Base of the first retry delay; send adds up to the same amount again as jitter.
     */
    private static long retryDelay = 1000L;

    private static HttpTransport client = null;

    private static HttpTransport getClient() {
        if (client == null) {
            throw new IllegalStateException(
                    "Can't send BossGa HTTPS request before BossGa.createGarveVio()");
        }
        return client;
    }

    private static ThreadPoolExecutor newExecutor(int corePoolSize,
                                                  int maxPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> workQueue,
                                                  ThreadFactory threadFactory) {

        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize,
                maxPoolSize, keepAliveTime, timeUnit, workQueue, threadFactory);

        // Lets even core threads end after the one-second keep-alive, so an idle pool holds no
        // threads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    public static void setClient(HttpTransport client) {
        BaseRequest.client = client;
    }

    protected final String actionAuth = "action_auth";
    protected final String actionPurchases = "action_purchases";
    protected final String actionPurchasesConsume = "action_purchases_consume";
    protected final String actionPaymentUrl = "action_payment_url";
    protected final String actionConsumedProducts = "action_consumed_products";
    protected final String verifyGame = "verify_game";
    protected final String checkToken = "check_token";
    protected final String productsAction = "get_products";
    protected final String actionPurchasedRecords = "action_purchased_records";
    protected final String actionPostClientInfo = "action_post_client_info";
    GarveVioCallback callback;

    /**
     * Counts retries, not attempts, so a request is tried at most four times.
     */
    private int maxRetries = 3;

    /**
     * Synchronized on this request object. A non-success status, including the 504 set when the
     * transport throws IOException, schedules another call with retries+1 and twice the delay,
     * then returns. With a first delay of 1500 ms, attempts run at 0 and then after 1500, 3000 and
     * 6000 ms more. If the fourth attempt fails, retries is 3, so that failed response goes to
     * parseResponse. A successful status skips the retry check.
     */
    private synchronized void sendWithRetry(final HttpTransport transport, final ApiRequest request,
                                            final int retries, final long delay, final GarveVioCallback callback) {
        // Replaced by the transport's result; it stays empty only when the call throws, so getBody
        // is then null.
        ApiResponse response = new ApiResponse();
        try {
            response = transport.performRequest(request);
        } catch (IOException e) {
            e.printStackTrace();
            response.setCode(504);
        }

        boolean responseIsSuccessful = response.getCode() == Code.SUCCESS_CODE;

        if (!responseIsSuccessful) {
            Logger.log("Retries count: " + retries);
            if (retries < maxRetries) {
                ThreadPools2.getScheduledExecutor().schedule(new Runnable() {
                    @Override
                    public void run() {
                        sendWithRetry(transport, request, retries + 1, delay * 2, callback);
                    }
                }, delay, TimeUnit.MILLISECONDS);
                return;
            }
        }
        parseResponse(response, callback);
    }

    /**
     * Receives the final response once, whether it succeeded or came after the last retry, and
     * reports to the callback. sendWithRetry ignores the return value.
     */
    protected abstract Response parseResponse(ApiResponse response, GarveVioCallback callback);

    public abstract void execute2(GarveVioCallback callback);

    public void send(ApiRequest request, GarveVioCallback callback) {
        // Kept on the instance as well as passed down through each retry.
        this.callback = callback;

        // Randomised initial retry delay between retryDelay and twice that value.
        long delayWithJitter = retryDelay + (long) (retryDelay * Math.random());
        // getClient runs before the first attempt, so an unset client throws IllegalStateException
        // on the caller's thread.
        sendWithRetry(getClient(), request, 0, delayWithJitter, callback);
    }

    public enum HttpMethod {

        GET, POST, PUT, DELETE;

        /**
         * Matching is case-sensitive: "get" throws IllegalArgumentException, and a null argument
         * makes the string switch throw NullPointerException.
         */
        public static HttpMethod fromString(String method) {
            switch (method) {
                case "GET":
                    return GET;
                case "POST":
                    return POST;
                case "PUT":
                    return PUT;
                case "DELETE":
                    return DELETE;
                default:
                    throw new IllegalArgumentException("Invalid http method: <" + method + ">");
            }
        }

        @Override
        public String toString() {
            switch (this) {
                case GET:
                    return "GET";
                case POST:
                    return "POST";
                case PUT:
                    return "PUT";
                case DELETE:
                    return "DELETE";
                default:
                    throw new IllegalArgumentException("Invalid http method: <" + this + ">");
            }
        }
    }

}
