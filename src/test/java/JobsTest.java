/*
 * Integration tests for a git workflow against a remote whose location comes from the remote.url
 * system property. Each test starts after both working directories are deleted and a setup script
 * runs. Tests call PullTest directly or run single TestJGit methods via JUnitCore, then check
 * files, the index, the origin URL or the newest commit message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.util.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;

public class JobsTest {

	private static final String REMOTE = System.getProperty("remote.url");
	private static final File REPO = new File("/home/exampleuser/RepoTest");
	private static final File REPO2 = new File("/home/exampleuser/RepoTest2");

	@Before
	public void fresh() throws Exception {
		// SKIP_MISSING lets deletion succeed when the directory is absent, as on a first run.
		FileUtils.delete(REPO, FileUtils.RECURSIVE | FileUtils.SKIP_MISSING);
		FileUtils.delete(REPO2, FileUtils.RECURSIVE | FileUtils.SKIP_MISSING);
		// A nonzero exit status from the script fails setup before the test body runs.
		assertEquals(0, new ProcessBuilder("bash", "stubs/sample-repo.sh", REMOTE).inheritIO().start().waitFor());
	}

	private static void job(String name) {
		// Request.method runs one named TestJGit test, so jobs can be chained in order; any
		// failure shows up here as a false assertion.
		assertTrue(new JUnitCore().run(Request.method(TestJGit.class, name)).wasSuccessful());
	}

	private static String head(File dir) throws Exception {
		try (Git git = Git.open(dir)) {
			// Only the newest commit is read, and its first message line is what tests compare.
			return git.log().setMaxCount(1).call().iterator().next().getShortMessage();
		}
	}

	private static void pushFromOtherClone() throws Exception {
		File other = Files.createTempDirectory("other").toFile();
		try (Git git = Git.cloneRepository().setURI(REMOTE).setDirectory(other).call()) {
			new File(other, "new.txt").createNewFile();
			git.add().addFilepattern("new.txt").call();
			git.commit().setMessage("new").call();
			// This moves the remote past what REPO holds, so a later pull has a commit to fetch.
			git.push().call();
		}
		FileUtils.delete(other, FileUtils.RECURSIVE);
	}

	@Test
	public void mainRunsTwiceAndClones() throws Exception {
		PullTest.main(new String[0]);
		// The second call checks that main copes with REPO already existing.
		PullTest.main(new String[0]);
		assertTrue(new File(REPO, "README.md").isFile());
	}

	@Test
	public void pullBringsRemoteCommit() throws Exception {
		PullTest.main(new String[0]);
		pushFromOtherClone();
		try (Git git = Git.open(REPO)) {
			assertTrue(PullTest.pull(git, 30).isSuccessful());
		}
		assertTrue(new File(REPO, "new.txt").isFile());
	}

	@Test
	public void testCreateThenPushWithoutOriginLeavesRemote() throws Exception {
		job("testCreate");
		assertTrue(new File(REPO, ".git/HEAD").isFile());
		job("testAdd");
		job("testCommit");
		job("testPush");
		assertEquals("Added testeArquivo", head(REPO));
		// The remote's newest commit is unchanged, so the push did not reach it.
		assertEquals("Initial commit", head(new File(REMOTE)));
	}

	@Test
	public void testClone() throws Exception {
		job("testClone");
		assertTrue(new File(REPO2, "README.md").isFile());
		try (Git git = Git.open(REPO2)) {
			assertEquals(REMOTE, git.getRepository().getConfig().getString("remote", "origin", "url"));
		}
	}

	@Test
	public void testAddCommitPush() throws Exception {
		PullTest.main(new String[0]);
		job("testAdd");
		try (Git git = Git.open(REPO)) {
			assertTrue(git.status().call().getAdded().contains("testeArquivo"));
		}
		job("testCommit");
		assertEquals("Added testeArquivo", head(REPO));
		job("testPush");
		assertEquals("Added testeArquivo", head(new File(REMOTE)));
	}

	@Test
	public void testPull() throws Exception {
		PullTest.main(new String[0]);
		pushFromOtherClone();
		job("testPull");
		assertTrue(new File(REPO, "new.txt").isFile());
	}
}
