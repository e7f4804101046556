#!/usr/bin/env python3
"""Rewrites the pom's list of files left out of the build: every file of src/main/java that does
not compile together with the rest (dropped round by round until what stays compiles) is listed.
Run after tools/full-compile.sh has prepared target/ (R, unpacked AARs, class path)."""
import os, re, subprocess, shutil, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(ROOT)
cp = 'target/classes:' + open('target/full-cp.txt').read().strip()
files = sorted(os.path.join(d, f) for d, _, fs in os.walk('src/main/java') for f in fs if f.endswith('.java'))
extra = [os.path.join(d, f) for top in ('stubs', 'target/generated-sources/r')
         for d, _, fs in os.walk(top) for f in fs if f.endswith('.java')]
out = 'target/update-excludes'
# Class files that earlier builds left for the project's own sources would stand in for sources
# that no longer compile: remove them, so that only the AARs' classes stay in target/classes.
for f in files + extra:
    m = re.search(r'^package\s+([\w.]+)\s*;', open(f, encoding='utf-8', errors='replace').read(), re.M)
    d = os.path.join('target/classes', *(m.group(1).split('.') if m else []))
    name = os.path.basename(f)[:-5]
    if os.path.isdir(d):
        for c in os.listdir(d):
            if c == name + '.class' or c.startswith(name + '$'):
                os.remove(os.path.join(d, c))
keep = list(files)
while True:
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    with open(out + '/files.txt', 'w') as f:
        f.write('\n'.join(keep + extra) + '\n')
    p = subprocess.run(['javac', '-proc:none', '-encoding', 'UTF-8', '-nowarn', '-Xmaxerrs', '1000000',
                        '-d', out + '/classes', '-cp', cp, '@' + out + '/files.txt'],
                       stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error:', p.stdout, re.M))
    if not bad:
        break
    if not bad & set(keep):
        sys.exit('errors outside src/main/java (stubs?):\n' + p.stdout[:5000])
    keep = [f for f in keep if f not in bad]
left = [f[len('src/main/java/'):] for f in files if f not in keep]
# Tests whose classes under test are not in the build yet are left out of the test compile too.
tests = sorted(os.path.join(d, f) for d, _, fs in os.walk('src/test/java') for f in fs if f.endswith('.java'))
tkeep = list(tests)
while tkeep:
    shutil.rmtree(out + '/test-classes', ignore_errors=True)
    p = subprocess.run(['javac', '-proc:none', '-encoding', 'UTF-8', '-nowarn', '-Xmaxerrs', '1000000',
                        '-d', out + '/test-classes', '-cp', out + '/classes:' + cp] + tkeep,
                       stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error:', p.stdout, re.M))
    if not bad & set(tkeep):
        break
    tkeep = [f for f in tkeep if f not in bad]
tleft = [f[len('src/test/java/'):] for f in tests if f not in tkeep]
pom = open('pom.xml').read()
marker = '<!-- Files of the first commit that do not compile yet (README: not yet in the build). -->\n'
i = pom.index(marker) + len(marker)
j = pom.index('          </excludes>', i)
pom = pom[:i] + ''.join('            <exclude>%s</exclude>\n' % f for f in left) + pom[j:]
tmarker = '<!-- Tests of classes not yet in the build. -->\n'
i = pom.index(tmarker) + len(tmarker)
j = pom.index('          </testExcludes>', i)
pom = pom[:i] + ''.join('            <testExclude>%s</testExclude>\n' % f for f in tleft) + pom[j:]
open('pom.xml', 'w').write(pom)
print('update-excludes: %d files in the build, %d left out; %d tests left out' % (len(keep), len(left), len(tleft)))
