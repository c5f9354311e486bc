/*
 * Holds one relay endpoint: its key and resolved address, a creation time, and a socket and remote
 * address that can be set later and are volatile so other threads see updates.
 */
package com.ralrorio.core.social;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

final class RelayTarget {
   final byte[] key;
   final InetAddress address;
   final InetSocketAddress socketAddress;
   final long createdAt = System.currentTimeMillis();
   volatile InetSocketAddress remoteAddress;
   volatile Socket socket;
   Flags session;

   RelayTarget(byte[] key, InetSocketAddress socketAddress) {
      this.key = key;
      this.socketAddress = socketAddress;
      this.address = socketAddress.getAddress();
   }
}
