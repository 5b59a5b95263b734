import java.util.Random;

public class BoundedRandom extends Random {

	public final int nextIntInRange(int min, int max) {
		// Draws 7 random bits (0 to 127) and draws again until the value lies from min to max.
		int ret=super.next(7);
		for(;ret<min || ret>max;)
			{
				ret=super.next(7);
			}
			return  ret;
	}
}
