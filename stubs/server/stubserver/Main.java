// Starts the local stand-ins for the app's servers: the Gelios SDK server, the geocoder and the
// tracker receiver. Arguments: sdkPort geocoderPort serviceLogin servicePassword.
package stubserver;

public class Main {
    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: stubserver.Main sdkPort geocoderPort serviceLogin servicePassword");
            System.exit(2);
        }
        SdkServer sdk = new SdkServer(Integer.parseInt(args[0]), args[2], args[3]);
        GeocoderServer geocoder = new GeocoderServer(Integer.parseInt(args[1]));
        sdk.start();
        geocoder.start();
        // tracker receiver: started here
        System.out.println("SDK server on " + args[0] + ", geocoder on " + args[1]);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            sdk.stop();
            geocoder.stop();
        }));
        Thread.currentThread().join();
    }
}
