/*
 * Builds the text of a Joram a3servers XML configuration from a topology, and can save it to a
 * file. generateA3Server joins the fixed header comment, a config element naming the topology's
 * domain, and the server elements from generateServerPart. generateServerPart emits one server
 * element for each container of each subdomain. writeA3Server saves the finished text.
 */
package org.ow2.petals.topology.joram;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.ow2.petals.topology.TopologyException;
import org.ow2.petals.topology.generated.Container;
import org.ow2.petals.topology.generated.Subdomain;
import org.ow2.petals.topology.generated.Topology;

/**
 * A topology writer for Joram a3servers configuration file.
 * 
 * Only the containers of the topology's domain are written.
 */
public final class JoramWriter {

	/**
	 * Fully qualified class name written into each server's mandatory connection manager service
	 * element.
	 */
	private static final String CONNECTION_MANAGER_CLASS = "org.objectweb.joram.mom.proxies.ConnectionManager";

	private static final String TCP_PROXY_SERVICE_CLASS = "org.objectweb.joram.mom.proxies.tcp.TcpProxyService";

	/**
	 * Kept by reference and read again on every generate call, so later changes to the topology
	 * appear in the next output.
	 */
	private final Topology topology;

	public JoramWriter(Topology topology) {
		this.topology = topology;
	}

	public void writeA3Server(String filename) throws IOException,
			TopologyException {
		// The text is built before the file is opened, so a TopologyException leaves no file
		// created or truncated.
		String content = generateA3Server();

		FileWriter fw = new FileWriter(filename);
		try {
			fw.write(content);
		} finally {
			// Closing in finally releases the file handle even when the write throws.
			fw.close();
		}
	}

	/**
	 * Generate the Joram a3servers configuration file.
	 */
	public String generateA3Server() throws TopologyException {
		// Initial capacity only; the buffer grows as needed.
		StringBuffer sb = new StringBuffer(550);

		// Header
		sb.append(generateHeader());

		sb.append("<config>\n");
		// The topology must have a domain, otherwise this throws a NullPointerException.
		sb.append("\t<domain name=\"").append(topology.getDomain().getName())
				.append("\" />\n");

		sb.append(generateServerPart());

		sb.append("</config>\n");

		return sb.toString();
	}

	/**
	 * Generate the header of the file (i.e. a comment describing the content of
	 * the file).
	 */
	public String generateHeader() {
		StringBuffer sb = new StringBuffer(500);

		sb.append("<?xml version=\"1.0\"?>\n");
		sb.append("<!-- <!DOCTYPE config SYSTEM \"a3config.dtd\"> -->\n");

		sb.append("<!--\n");
		sb.append("\tThis is the configuration file for JORAM.\n");
		sb
				.append("\tIt MUST be used when running PEtALS with the static distributed server provided by JORAM.\n");
		sb.append('\n');
		sb
				.append("\tYou MUST dupplicate the values which are defined in the conf/server.properties\n");
		sb.append("\tfile and set them in the current one.\n");
		sb.append('\n');
		sb
				.append("\tMore information on the PEtALS project webpage (http://petals.objectweb.org).\n");
		sb.append("-->\n");

		return sb.toString();
	}

	/**
	 * Generate the part corresponding to joram server description with the
	 * following XML structure:
	 * 
	 * <pre>
	 *  &lt;server id=&quot;Root&quot; name=&quot;Root&quot; hostname=&quot;localhost&quot;&gt;
	 *  &lt;network domain=&quot;D1&quot; port=&quot;16400&quot;/&gt;
	 *  &lt;service class=&quot;org.objectweb.joram.mom.proxies.ConnectionManager&quot; args=&quot;root root&quot;/&gt;
	 *  &lt;service class=&quot;org.objectweb.joram.mom.proxies.tcp.TcpProxyService&quot; args=&quot;16010&quot;/&gt;
	 *  &lt;/server&gt;
	 * </pre>
	 */
	public String generateServerPart() {
		StringBuffer sb = new StringBuffer(200);

		// Output order follows subdomain order, then container order. Each container's name is
		// used as both the server id and its name.
		Iterator<Subdomain> subdomains = topology.getDomain().getSubDomain().iterator();
		while (subdomains.hasNext()) {
			Subdomain subdomain = subdomains.next();
			for (Container container : subdomain.getContainer()) {
				sb.append("\t<server id=\"").append(container.getName())
						.append("\" name=\"").append(container.getName())
						.append("\" hostname=\"").append(container.getHost())
						.append("\">\n");
				/* Network */
				sb.append("\t\t<network domain=\"").append(
						topology.getDomain().getName()).append("\" port=\"")
						.append(container.getJoramservice().getDomainPort())
						.append("\"/>\n");
				/* Manager */
				sb
						.append("\t\t<service class=\"")
						.append(CONNECTION_MANAGER_CLASS);
				// Without a user, the service element has no args attribute. With user "root" and
				// password "root" it gets args="root root". A null password is appended as the
				// text "null".
				if (container.getUser() != null) {
					/* Autoconnection */
					sb
							.append("\" args=\"")
							.append(container.getUser())
							.append(' ')
							.append(container.getPassword());
				}
				// Closes either the class attribute or the args attribute, whichever was written
				// last.
				sb.append("\"/>\n");
				/* TcpProxy */
				if (container.getJoramservice().getTcpPort() != null) {
					// Emitted only when a TCP port is set. For example, port 16010 gives
					// args="16010".
					sb.append("\t\t<service class=\"").append(
							TCP_PROXY_SERVICE_CLASS).append("\" args=\"")
							.append(container.getJoramservice().getTcpPort())
							.append("\"/>\n");
				}
				sb.append("\t</server>\n");
			}
		}

		return sb.toString();
	}
}
