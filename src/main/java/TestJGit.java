/*
 * JUnit tests, each running one JGit operation: create, clone, add, commit, push or pull. They
 * share one working directory on disk, and the clone test also uses a second directory. init
 * builds a new Repository and Git wrapper before every test, so the tests share no objects in
 * memory. They do share the on-disk state, so add, commit and push only make sense after a
 * repository exists and a file has been staged. GitAPIException is caught and printed rather than
 * thrown, so those failures do not fail a test, while IOException still does.
 */
import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.CanceledException;
import org.eclipse.jgit.api.errors.ConcurrentRefUpdateException;
import org.eclipse.jgit.api.errors.DetachedHeadException;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.InvalidConfigurationException;
import org.eclipse.jgit.api.errors.InvalidRemoteException;
import org.eclipse.jgit.api.errors.JGitInternalException;
import org.eclipse.jgit.api.errors.NoFilepatternException;
import org.eclipse.jgit.api.errors.NoHeadException;
import org.eclipse.jgit.api.errors.NoMessageException;
import org.eclipse.jgit.api.errors.RefNotFoundException;
import org.eclipse.jgit.api.errors.WrongRepositoryStateException;
import org.eclipse.jgit.internal.storage.file.FileRepository;
import org.eclipse.jgit.lib.Repository;
import org.junit.Before;
import org.junit.Test;

public class TestJGit {
	
	private String localPath, localPath2, remotePath;
	private Repository localRepo;
	private Git git;
	
	/**
	 * Constructing the FileRepository only points at the .git path; it creates nothing on disk.
	 */
	@Before
	public void init() throws IOException {
		localPath = "/home/exampleuser/RepoTest";
		localPath2 = "/home/exampleuser/RepoTest2";
		// Setting the "remote.url" system property overrides the SSH-style default.
		remotePath = System.getProperty("remote.url", "git@github.com:example-user/sample-repo.git");
		localRepo = new FileRepository(localPath + "/.git");
	    git = new Git(localRepo);
	}
	
	@Test
	public void testCreate() throws IOException {
	    // create() initialises a non-bare repository and throws if one already exists at the path,
	    // so this test passes only on a fresh directory.
	    localRepo.create();
	}
	
	@Test
	public void testClone() throws IOException, NoFilepatternException {
		try {
			// The clone goes to the second directory, which leaves the first working tree
			// untouched.
			Git.cloneRepository()
			  .setURI(remotePath)
			  .setDirectory(new File(localPath2))
			  .call();
		} catch (GitAPIException e) {
			e.printStackTrace();
		}
	}
	
	@Test
	public void testAdd() throws IOException, NoFilepatternException {
		File myfile = new File(localPath + "/testeArquivo");
		// createNewFile returns false without an error when the file already exists, so a rerun
		// still reaches the add.
		myfile.createNewFile();
		try {
			// The file pattern is relative to the working tree root, so it matches the file just
			// created.
			git.add()
			  .addFilepattern("testeArquivo")
			  .call();
		} catch (GitAPIException e) {
			e.printStackTrace();
		}
	}
	
	@Test
	public void testCommit() throws IOException, NoHeadException, NoMessageException, ConcurrentRefUpdateException, JGitInternalException, WrongRepositoryStateException {
		try {
			// The commit records whatever testAdd left staged in the index.
			git.commit()
			  .setMessage("Added testeArquivo")
			  .call();
		} catch (GitAPIException e) {
			e.printStackTrace();
		}
	}
	
	@Test
	public void testPush() throws IOException, JGitInternalException, InvalidRemoteException {
		try {
			git.push().call();
		} catch (GitAPIException e) {
			e.printStackTrace();
		}
	}
	
	@Test
	public void testPull() throws IOException, WrongRepositoryStateException, InvalidConfigurationException, DetachedHeadException, InvalidRemoteException, CanceledException, RefNotFoundException, NoHeadException {
		try {
			// Fetches and merges according to the current branch's configured upstream.
			git.pull().call();
		} catch (GitAPIException e) {
			e.printStackTrace();
		}
	}
	
}
