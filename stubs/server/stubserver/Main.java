// Starts the local stand-ins for the app's servers: the Gelios SDK server, the geocoder and the
// tracker receiver. Arguments: sdkPort geocoderPort serviceLogin servicePassword trackerPort.
package stubserver;

public class Main {
    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.err.println("usage: stubserver.Main sdkPort geocoderPort serviceLogin servicePassword trackerPort");
            System.exit(2);
        }
        SdkServer sdk = new SdkServer(Integer.parseInt(args[0]), args[2], args[3]);
        GeocoderServer geocoder = new GeocoderServer(Integer.parseInt(args[1]));
        sdk.start();
        geocoder.start();
        TrackerReceiver tracker = new TrackerReceiver(Integer.parseInt(args[4]), sdk);
        tracker.start();
        System.out.println("SDK server on " + args[0] + ", geocoder on " + args[1] + ", tracker receiver on " + args[4]);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            sdk.stop();
            geocoder.stop();
            tracker.stop();
        }));
        Thread.currentThread().join();
    }
}
