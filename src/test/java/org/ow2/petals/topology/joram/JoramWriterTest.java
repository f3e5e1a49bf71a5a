/*
 * Tests JoramWriter by unmarshalling topology XML into the generated Topology and checking the
 * a3servers text it produces. The file-based tests read example/topology.xml relative to the
 * working directory, one test builds a minimal topology from an inline string, and one writes to a
 * temporary file.
 */
package org.ow2.petals.topology.joram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.transform.stream.StreamSource;

import jakarta.xml.bind.JAXBContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ow2.petals.topology.generated.Topology;

public class JoramWriterTest {

	/**
	 * JUnit creates a fresh directory before each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reads a topology as a caller does, through the generated classes.
	 */
	private static JoramWriter writer(StreamSource source) throws Exception {
		// Unmarshalling with an explicit declared type returns a JAXBElement, so getValue is
		// needed to reach the Topology.
		return new JoramWriter(JAXBContext.newInstance(Topology.class)
				.createUnmarshaller().unmarshal(source, Topology.class).getValue());
	}

	private static JoramWriter sample() throws Exception {
		return writer(new StreamSource(new File("example/topology.xml")));
	}

	@Test
	public void generatesEveryServerOfTheDomain() throws Exception {
		String config = sample().generateA3Server();

		assertTrue(config.startsWith("<?xml version=\"1.0\"?>\n<!-- <!DOCTYPE config"));
		// Comparing from the last "-->\n" skips the commented-out DOCTYPE, whose text is only
		// checked by prefix above.
		assertEquals("-->\n"
				+ "<config>\n"
				+ "\t<domain name=\"D1\" />\n"
				+ "\t<server id=\"node0\" name=\"node0\" hostname=\"localhost\">\n"
				+ "\t\t<network domain=\"D1\" port=\"16400\"/>\n"
				+ "\t\t<service class=\"org.objectweb.joram.mom.proxies.ConnectionManager\" args=\"root secret\"/>\n"
				+ "\t\t<service class=\"org.objectweb.joram.mom.proxies.tcp.TcpProxyService\" args=\"16010\"/>\n"
				+ "\t</server>\n"
				+ "\t<server id=\"node1\" name=\"node1\" hostname=\"localhost\">\n"
				+ "\t\t<network domain=\"D1\" port=\"16401\"/>\n"
				+ "\t\t<service class=\"org.objectweb.joram.mom.proxies.ConnectionManager\"/>\n"
				+ "\t</server>\n"
				+ "</config>\n", config.substring(config.lastIndexOf("-->\n")));
	}

	@Test
	public void domainWithoutSubdomainHoldsOnlyTheDomain() throws Exception {
		JoramWriter writer = writer(new StreamSource(new StringReader(
				"<topology><domain name=\"D2\"/></topology>")));

		// Reusing generateHeader keeps this assertion about the body alone.
		assertEquals(writer.generateHeader() + "<config>\n\t<domain name=\"D2\" />\n</config>\n",
				writer.generateA3Server());
	}

	@Test
	public void writesTheGeneratedConfigToTheFile() throws Exception {
		File file = new File(folder.getRoot(), "a3servers.xml");
		JoramWriter writer = sample();

		writer.writeA3Server(file.getPath());

		// Compares against a second generation, so this relies on output being the same on each
		// call.
		assertEquals(writer.generateA3Server(), Files.readString(file.toPath()));
	}
}
