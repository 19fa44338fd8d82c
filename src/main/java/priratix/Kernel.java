package priratix;

/**
 * Element type of Request.kernels.
 */

public class Kernel {

}
