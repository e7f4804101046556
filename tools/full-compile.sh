#!/usr/bin/env bash
# Full-compile count: compiles every source file (the ones the pom leaves out too) with no cap on
# the number of errors, and prints the errors per source folder and in all. Never fails.
cd "$(dirname "$0")/.." || exit 0
mvn -q -o generate-sources dependency:build-classpath -Dmdep.outputFile=target/full-cp.txt >/dev/null 2>&1 ||
  mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/full-cp.txt >/dev/null 2>&1
rm -rf target/full-compile && mkdir -p target/full-compile
find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null > target/full-compile/files.txt
javac -proc:none -encoding UTF-8 -nowarn -Xmaxerrs 1000000 -d target/full-compile/classes \
  -cp "target/classes:$(cat target/full-cp.txt 2>/dev/null)" @target/full-compile/files.txt \
  > target/full-compile/javac.log 2>&1
grep -E '^[^ ].*\.java:[0-9]+: error:' target/full-compile/javac.log | sed -E 's/:[0-9]+: error:.*//' |
  sed -E 's#^src/main/java/##' | sed -E 's#^(app|com/ralravik/eclassstudent)/([^/]+)/.*#\1/\2#; t; s#^([^/]+)/.*#\1#' |
  sort | uniq -c | sort -k2 | awk '{printf "full-compile: %6d %s\n", $1, $2; n += $1} END {printf "full-compile: %6d errors in all\n", n}'
exit 0
