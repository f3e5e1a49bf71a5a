package org.ow2.petals.topology;

/**
 * Raised when a topology cannot be written.
 */
public class TopologyException extends Exception {
}
