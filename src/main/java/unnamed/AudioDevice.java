package unnamed;

public class AudioDevice {
}
