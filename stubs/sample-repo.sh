#!/bin/bash
# Stand-in for GitHub's example-user/sample-repo: a bare repository on this
# machine holding one commit with one file, made anew at each run.
# Usage: bash stubs/sample-repo.sh [path]   (default: target/sample-repo.git)
set -e
repo=${1:-target/sample-repo.git}
work=$(mktemp -d)
git init -q -b main "$work"
echo "Sample repository" > "$work/README.md"
git -C "$work" add README.md
git -C "$work" -c user.name=Sample -c user.email=sample@localhost commit -q -m "Initial commit"
rm -rf "$repo"
git clone -q --bare "$work" "$repo"
rm -rf "$work"
