package imaging;

public class Bitmap {
}
