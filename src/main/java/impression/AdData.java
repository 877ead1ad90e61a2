package impression;

/**
 * An ad unit whose impressions are reported (the mediation loader).
 */
public interface AdData {
}
