package core;

/**
 * One ad, as its listeners see it.
 */
public abstract class AdInstance {
}
