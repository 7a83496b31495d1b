package unnamed;

public class AdjustmentModel {
}
