package net;

/** One request to a host in a waterfall (waterfall.HostRequest is one). */
public interface Request {
}
