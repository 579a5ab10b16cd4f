#!/usr/bin/env bash
# Developers' tool: finds the first-commit files that do not compile yet, by compiling src/main/java (Kotlin, then
# Java) and dropping the files with errors until the rest compiles, and writes them into pom.xml's build.out.
# Run `mvn -o generate-sources` once before it. Each round's errors are in target/out-list/errors-N.txt.
set -uo pipefail
cd "$(dirname "$0")/.."
T=target/out-list; rm -rf $T; mkdir -p $T/kt $T/java
mvn -o -q dependency:build-classpath -Dmdep.outputFile=$T/cp.txt -DincludeScope=compile >/dev/null || exit 1
CP=target/aar-classes:$(cat $T/cp.txt)
KV=2.1.0; M=~/.m2/repository/org/jetbrains
KC=$(ls $M/kotlin/kotlin-compiler/$KV/*.jar $M/kotlin/kotlin-stdlib/$KV/kotlin-stdlib-$KV.jar \
  $M/kotlin/kotlin-script-runtime/$KV/*.jar $M/kotlin/kotlin-reflect/1.6.10/*[0-9].jar \
  $M/kotlin/kotlin-daemon-embeddable/$KV/*.jar $M/intellij/deps/trove4j/*/*.jar $M/annotations/13.0/*.jar \
  $M/kotlinx/kotlinx-coroutines-core-jvm/1.7.3/*[0-9].jar 2>/dev/null | tr '\n' ':')
EXTRA=$(find target/generated-sources/aapt stubs/java/ -name '*.java' 2>/dev/null)
find src/main/java/ -name '*.java' -o -name '*.kt' | sort > $T/all
grep -E '\.[0-9]+\.java$' $T/all > $T/out # pieces of a class (A.2.java) stay out until merged
for round in $(seq 1 80); do
  grep -vxFf $T/out $T/all | while read -r f; do [ -f "$f" ] && echo "$f"; done > $T/in
  : > $T/errors.txt
  rm -rf $T/kt && mkdir -p $T/kt
  if grep -q '\.kt$' $T/in; then
    java -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -nowarn -jvm-target 17 \
      -cp "$CP" -d $T/kt $(cat $T/in) $EXTRA >> $T/errors.txt 2>&1
  fi
  # Java only once the Kotlin side compiles: its classes are on Java's class path.
  grep -q -e 'error:' -e '^exception:' $T/errors.txt || javac -nowarn -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -proc:none -encoding UTF-8 --release 17 \
    -cp "$T/kt:$CP" -d $T/java $(grep '\.java$' $T/in) $EXTRA >> $T/errors.txt 2>&1
  { grep -oE '^src/main/java/[^:]+\.(java|kt):' $T/errors.txt | sed 's/:$//'
    sed -n "s|^File being compiled: $PWD/||p" $T/errors.txt; } | sort -u > $T/bad
  cp $T/errors.txt $T/errors-$round.txt
  echo "round $round: $(wc -l < $T/in) in, $(wc -l < $T/bad) with errors"
  if [ ! -s $T/bad ]; then grep -q -e 'error' -e '^exception:' $T/errors.txt && { cat $T/errors.txt; exit 1; }; break; fi
  sort -u $T/out $T/bad -o $T/out
done
sed 's|^src/main/java/|      |' $T/out > $T/out.txt
python3 - "$T/out.txt" <<'EOF'
import re, sys
body = open(sys.argv[1]).read()
pom = open('pom.xml').read()
pom = re.sub(r'(<build\.out>\n).*?(    </build\.out>)', lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
EOF
echo "out: $(wc -l < $T/out) of $(wc -l < $T/all) files"
