package callbacks;

/**
 * A callback handed to a delayed task; the task casts it to the kind it knows
 * (a_2.ControllerCallback).
 */
public interface ResultCallback {
}
